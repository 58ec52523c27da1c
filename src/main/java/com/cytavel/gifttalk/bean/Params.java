package com.cytavel.gifttalk.bean;

import java.util.HashMap;

/**
 * The online parameters: names to values.
 */
public class Params {

    private HashMap<String, String> params;

    public HashMap<String, String> getParams() {
        return params;
    }
}
