/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dordevex.twit;

final class EmptyStub {

}
