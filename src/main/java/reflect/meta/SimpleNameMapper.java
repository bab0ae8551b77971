package reflect.meta;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.name.Name;

// Maps a class to its simple name when that name is a valid identifier.
public final class SimpleNameMapper implements Function1<Class<?>, Name> {
    public static final SimpleNameMapper INSTANCE = new SimpleNameMapper();

    @Override
    public final Name invoke(Class<?> cls) {
        String simpleName = cls.getSimpleName();
        // Any simple name failing the identifier check makes invoke return null, so every caller
        // must handle a null Name.
        if (!Name.isValidIdentifier(simpleName)) {
            simpleName = null;
        }
        if (simpleName != null) {
            return Name.identifier(simpleName);
        }
        return null;
    }
}
