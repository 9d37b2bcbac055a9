package com.tordanor.narutoninjasaga.ui;

/**
 * Base of the map modes played without the server (the local practice stages). While one is the
 * current stage of the game, menu actions send nothing to the server (see MenuScreen).
 */
public abstract class OfflineStage extends MidDialog {
}
