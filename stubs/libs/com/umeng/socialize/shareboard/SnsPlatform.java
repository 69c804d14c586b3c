// Stand-in for the Umeng share SDK (com.umeng.socialize.shareboard.SnsPlatform), written from the
// app's callers: the share-board entry passed to ShareBoardlistener (callers read nothing from it).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
