// Stand-in for Gson's ReflectionHelper.RecordHelper (private in Gson 2.10.1): how records are read on
// a runtime; RecordSupportStub is the form for runtimes without records.
package compat.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class RecordHelper {
    public abstract boolean isRecord(Class<?> type);

    public abstract String[] getRecordComponentNames(Class<?> type);

    public abstract Method getAccessor(Class<?> type, Field field);

    public abstract Constructor<?> getCanonicalRecordConstructor(Class<?> type);
}
