/*
 * Command models serialize their own fields to JSON with Gson; toBytes encodes that text in the
 * platform default charset.
 */
package com.lorrera.data;

import com.google.gson.Gson;

import java.io.Serializable;

public class Ke224cBaseCommandModel implements Serializable {

    public byte[] toBytes() {
        String result = toString();
        return result.getBytes();
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
