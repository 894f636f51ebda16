// Stand-in for the vendor login SDK's host choice (com.ixlefen.ywlogin.HostType), not in the tree.
package com.ixlefen.ywlogin;

public enum HostType {
    PTLOGIN,
    OAPTLOGIN
}
