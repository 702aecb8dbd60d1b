/*
 * Holds the base URL and the text downloaded from one server attempt.
 */
package com.prisario.appwall.data;

final class LoadResult {
    String url;
    String data;
    final GiftDataSource source;

    LoadResult(GiftDataSource source) {
        this.source = source;
    }
}
