package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HTTP client library's request parameters: form fields in the order added. */
public class RequestParams {
    private final List<String[]> fields = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public String encode() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (String[] field : fields) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
        }
        return form.toString();
    }
}
