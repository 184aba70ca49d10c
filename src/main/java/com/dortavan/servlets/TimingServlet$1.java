/*
 * Declares an empty package-private class with no members, fields or behavior.
 */
package com.dortavan.servlets;

class TimingServlet$1 {

}
