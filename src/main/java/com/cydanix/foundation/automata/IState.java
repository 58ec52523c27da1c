/*
 * Contract for one state of a message-driven state machine: enter and exit hooks, a name, and a
 * message handler that returns HANDLED or NOT_HANDLED.
 */
package com.cydanix.foundation.automata;

import android.os.Message;

public interface IState {
    /**
     * 处于该状态时所要处理的信息
     */
    boolean processMessage(Message msg);

    /**
     * 进入该状态时要执行的代码
     */
    void enter();

    /**
     * 从该状态退出时要执行的代码
     */
    void exit();

    /**
     * 是否处理过该信息
     */
    final static boolean HANDLED = true;
    final static boolean NOT_HANDLED = false;

    String getName();
}
