package com.pririrel.network.models;

/**
 * Envelope of every reply: {"state":{"code":0,"msg":"ok"},"data":...}; a non-zero code is a failure.
 */
public class BFRBean<T> {
    public T data;
    public State state;

    public static class State {
        public int code;
        public String msg;
    }
}
