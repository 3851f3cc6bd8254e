// Player UI script, loaded by PlayerHelper through StyleConfiguration.playerUiJs: the player's web UI adds no controls of its own.
