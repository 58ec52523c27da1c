/*
 * Debounces clicks with one static timestamp that both checks share, so a tap and a long press
 * inside the window count against each other.
 */
package com.cytavel.gifttalk.util;

public class FastDoubleClickUtil {
	private static long lastClickTime;
	
	/**
	 * 判断是否快速双击
	 * @return
	 */
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;     
	    // A gap of zero or less, as in the same millisecond or a clock set back, is not fast and
	    // resets the stamp. A fast click leaves the stamp alone, so the window runs from the last
	    // accepted click.
	    if ( 0 < timeD && timeD < 800) {   
	        return true;
	    }   
	    lastClickTime = time;
	    return false;   
	}
	
	/**
	 * 判断是否快速长点击,这边的快速时间为两次长点击事件可连续发生的可能时间间隔
	 * @return
	 */
	public static boolean isFastLongClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;     
	    if ( 0 < timeD && timeD < 1000) {   
	        return true;
	    }   
	    lastClickTime = time;
	    return false;   
	}
}
