/*
 * Declares a model class with no fields, methods or annotations.
 */
package com.nortazo.model;

public class DisableExam {

}
