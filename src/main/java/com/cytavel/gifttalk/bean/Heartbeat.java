package com.cytavel.gifttalk.bean;

/**
 * The answer to a heartbeat: nothing of it is read.
 */
public class Heartbeat {
}
