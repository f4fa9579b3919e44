package app.storage;

import h.a.s.h_2;

import java.io.File;

public final class ChildFileMapper implements h_2 {

    public final String childName;

    public ChildFileMapper(String childName) {
        this.childName = childName;
    }

    @Override
    public final Object a(Object o) {
        File file = (File) o;
        return new File(file, childName);
    }
}
