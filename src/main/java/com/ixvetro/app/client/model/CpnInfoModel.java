/*
 * An empty class that declares no fields, methods or constructors beyond the default one.
 */
package com.ixvetro.app.client.model;

public class CpnInfoModel {
}
