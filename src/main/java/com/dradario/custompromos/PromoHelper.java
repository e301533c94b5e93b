/*
 * Package-private class with no members.
 */
package com.dradario.custompromos;

class PromoHelper {

}
