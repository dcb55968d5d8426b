/* Stand-in for the Facebook SDK (see login/LoginManager): the answer of a Graph request. */
package com.facebook;

public class GraphResponse {
}
