package compat.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Handles runtimes without records. isRecord reports every class as a non-record, so
 * getRecordComponentNames, getAccessor and getCanonicalRecordConstructor, which always throw, are
 * not meant to be reached.
 */
public final class RecordSupportStub extends RecordHelper
{
    @Override
    public final boolean isRecord(Class c)
    {
        return false;
    }
    
    @Override
    public final String[] getRecordComponentNames(Class c)
    {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
    
    @Override
    public final Method getAccessor(Class c, Field field)
    {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
    
    @Override
    public final Constructor getCanonicalRecordConstructor(Class c)
    {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
}
