/*
 * Maps a File to its child named childName, letting a stream step from a folder to a subfolder.
 */
package app.storage;

import java8.util.function.Function;

import java.io.File;

public final class ChildFileMapper implements Function {

    public final String childName;

    public ChildFileMapper(String childName) {
        this.childName = childName;
    }

    @Override
    public final Object apply(Object o) {
        // The raw Function type means any non-File input fails here with a ClassCastException.
        File file = (File) o;
        return new File(file, childName);
    }
}
