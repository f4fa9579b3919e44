/*
 * Singleton validator that declares no methods of its own. It therefore compiles only because
 * InputValidator leaves nothing abstract, and all its behaviour comes from the interface.
 */
package orders.dialogs;

/**
 * Stateless holder, shared through `INSTANCE` and `TextInputUtils.defaultValidator`.
 */
public final class DefaultInputValidator implements TextInputUtils.InputValidator {
    public DefaultInputValidator() {
    }

    static {
        DefaultInputValidator defaultInputValidator = new DefaultInputValidator();
        INSTANCE = defaultInputValidator;
    }

    public static final DefaultInputValidator INSTANCE;
}
