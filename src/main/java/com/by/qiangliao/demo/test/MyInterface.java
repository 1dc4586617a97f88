/*
 * Callback pair that CallBackTest calls with the decoded reply entity.
 */
package com.by.qiangliao.demo.test;

public interface MyInterface {
     void sucess(Object obj);
     void error(Object obj);
}
