/*
 * Declares an empty class with no fields or methods.
 */
package com.obbezo.bean;

public class Yunyoutype0202 {

}
