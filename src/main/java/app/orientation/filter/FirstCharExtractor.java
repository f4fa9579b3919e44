package app.orientation.filter;

import h.a.s.h_2;

public final class FirstCharExtractor implements h_2 {

    public static final FirstCharExtractor INSTANCE = new FirstCharExtractor();

    @Override
    public Object a(Object s) {
        return ((String) s).charAt(0);
    }
}
