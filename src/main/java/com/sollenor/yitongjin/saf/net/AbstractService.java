/*
 * Abstract base for a service whose execute() runs a request and returns a result object, which
 * subclasses extend from the nested Response class.
 */
package com.sollenor.yitongjin.saf.net;

public abstract class AbstractService
//*********************************************************************************************************************
{
    public abstract Response execute() throws Exception;

    public static abstract class Response
    //*****************************************************************************************************************
    {
        protected Response()
        {
        }
    }
}
