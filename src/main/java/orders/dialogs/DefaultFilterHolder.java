package orders.dialogs;

/**
 * Stateless holder, shared through `INSTANCE` and `TextInputUtils.defaultFilter`.
 */
public final class DefaultFilterHolder implements TextInputUtils.OrientationFilterHolder {
    public DefaultFilterHolder() {
    }

    static {
        DefaultFilterHolder defaultFilterHolder = new DefaultFilterHolder();
        INSTANCE = defaultFilterHolder;
    }

    public static final DefaultFilterHolder INSTANCE;
}
