/*
 * Declares the class LinjinEnum with no fields or methods.
 */
package com.belvanex.app.linjin.bo;

public class LinjinEnum {
}
