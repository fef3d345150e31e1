/*
 * Declares no members, so all behaviour comes from EdgeActivity.
 */
package com.fenvilin.edge8;

public class EdgeActivityShowOnRecent extends EdgeActivity {
}
