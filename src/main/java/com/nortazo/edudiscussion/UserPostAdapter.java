/*
 * Declares an empty public class with no fields or methods.
 */
package com.nortazo.edudiscussion;

public class UserPostAdapter
{
}
