/*
 * Declares an empty public class with no fields or methods.
 */
package cn.welrarex.tuner;

public class DataBindingInfo {}
