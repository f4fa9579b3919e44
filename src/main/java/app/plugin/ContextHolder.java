package app.plugin;

import android.content.Context;

import e.g.a.a.c_2;

public final class ContextHolder implements c_2 {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
