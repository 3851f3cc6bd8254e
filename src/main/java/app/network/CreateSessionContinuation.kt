package app.network

suspend fun CdsManager.createSession() =
   cdsClient.createSessionSynced(frontend, system, buildSessionInfo())
