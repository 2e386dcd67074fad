/*
 * Suspends until the view model's getNews call finishes, so it needs a coroutine.
 */
package com.galbetra.android.ui.home

import com.galbetra.android.viewmodel.NewsViewModel

internal suspend fun fetchNews(viewmodel: NewsViewModel){
    viewmodel.getNews()
}
