/*
 * Contract for anything that can supply a nullable ViewFeedBean on request.
 */
package app.service

import app.feed.ViewFeedBean

interface ServiceProvider {

    fun getService(): ViewFeedBean?

}
