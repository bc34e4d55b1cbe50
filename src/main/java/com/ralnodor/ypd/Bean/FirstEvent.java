/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ralnodor.ypd.Bean;

public class FirstEvent {
}
