package compat.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import t3.v0_2;

/**
 * Handles runtimes without records. u reports every class as a non-record, so p, m and n, which
 * always throw, are not meant to be reached.
 */
public final class RecordSupportStub extends v0_2
{
    @Override
    public final boolean u(Class c)
    {
        return false;
    }
    
    @Override
    public final String[] p(Class c)
    {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
    
    @Override
    public final Method m(Class c, Field field)
    {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
    
    @Override
    public final Constructor n(Class c)
    {
        throw new UnsupportedOperationException("Records are not supported on this JVM, this method should not be called");
    }
}
