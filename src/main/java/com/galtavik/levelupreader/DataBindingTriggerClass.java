/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.galtavik.levelupreader;

public class DataBindingTriggerClass {

}
