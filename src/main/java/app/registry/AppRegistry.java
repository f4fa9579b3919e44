package app.registry;

import android.app.Application;

import d.v.h_2;

import java.util.HashMap;
import java.util.Map;

public class AppRegistry {

    public static final Map<Class, h_2> services = new HashMap<>();

    public static final Object lock = new Object();

    public static Application application = null;

}
