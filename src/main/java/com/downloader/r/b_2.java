package com.downloader.r;

import com.downloader.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds request settings filled in before a() builds the request; d starts at MEDIUM unless
 * changed.
 */
public class b_2 {

    String a;
    String b;
    String c;
    i d = i.MEDIUM;
    Object e;
    String h;
    HashMap<String, List<String>> i_3;
    int f;
    int g;

    public b_2(String url, String dirPath, String fileName) {
        this.a = url;
        this.b = dirPath;
        this.c = fileName;
    }

    public a_2 a() {
        return new a_2(this);
    }

    /**
     * Adds a header value under name; a repeated value for the same name is stored once, and the
     * map is created on first use.
     */
    public b_2 b(String name, String value) {
        if (i_3 == null) {
            i_3 = new HashMap<>();
        }
        List<String> list = i_3.get(name);
        if (list == null) {
            list = new ArrayList<>();
            i_3.put(name, list);
        }
        if (!list.contains(value)) {
            list.add(value);
        }
        return this;
    }
}
