/*
 * Callback pair: Success receives a result, Error receives the source and a message.
 */
package com.by.qiangliao.univ.port;

public interface PortInterface {
    void Success(Object aResult);
    void Error(Object aSource, String aErrorText);
}
