/*
 * Serializable class that declares no fields or methods.
 */
package com.dramevex.communication.data.model

import java.io.Serializable

class DashboardGatewayData : Serializable
