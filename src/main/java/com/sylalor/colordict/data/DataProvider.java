/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.sylalor.colordict.data;

public interface DataProvider {
}
