package com.dramevex.communication

import org.junit.Assert.assertEquals
import org.junit.Test

class SmokeTest : AppTest() {
    @Test
    fun dealerLogsIn() {
        val main = login(DEALER)
        waitUntil("balance") { text(main, R.id.tvMainBal).contains("5000") }
        assertEquals("5000", text(main, R.id.tvMainBal))
    }
}
