/*
 * Immutable pair of a method name and its raw reply; the reply is an untyped Object that the
 * callers here cast to a map keyed by field name.
 */
package com.syledor.tapatalkpro.net;

/**
 * The reply to one server call, with the name of the method called.
 */
public class EngineResponse {
    private final String method;
    private final Object response;

    public EngineResponse(String method, Object response) {
        this.method = method;
        this.response = response;
    }

    public String getMethod() {
        return method;
    }

    public Object getResponse() {
        return response;
    }
}
