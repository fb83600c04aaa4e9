package com.quanelor.live.common;

import java.util.List;

public class JsonUtils {

    /**
     * Writes the list as a JSON array; each item writes its own JSON object in toString().
     */
    public static String toJson(List list) {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(String.valueOf(list.get(i)));
        }
        return builder.append("]").toString();
    }
}
