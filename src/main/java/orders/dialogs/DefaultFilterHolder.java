package orders.dialogs;

/**
 * Stateless holder, shared through `INSTANCE` and `TextInputUtils.defaultFilter`.
 */
public final class DefaultFilterHolder implements TextInputUtils.InputValidator {
    public DefaultFilterHolder() {
    }

    static {
        DefaultFilterHolder defaultFilterHolder = new DefaultFilterHolder();
        INSTANCE = defaultFilterHolder;
    }

    public static final DefaultFilterHolder INSTANCE;
}
