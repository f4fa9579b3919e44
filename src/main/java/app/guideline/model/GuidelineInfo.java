/*
 * Plain holder pairing an identifier and a name with a count; toString puts the default Object
 * text and each field on its own line.
 */
package app.guideline.model;

import android.text.TextUtils;

import java.io.Serializable;

public class GuidelineInfo implements Serializable {

    public int count = 0;
    public String identifier = "";
    public String name = "";

    @Override
    public String toString() {
        return TextUtils.join("\n", new String[]{
                super.toString(),
                "identifier: " + identifier,
                "name: " + name,
                "count: " + count});
    }
}
