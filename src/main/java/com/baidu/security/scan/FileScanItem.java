/*
 * Scan result item that differs from its base only by setting flags to 128.
 */
package com.baidu.security.scan;

public class FileScanItem extends AppFileResultItem {

    public FileScanItem() {
        flags = 128;
    }
}
