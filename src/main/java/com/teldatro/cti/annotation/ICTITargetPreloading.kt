package com.teldatro.cti.annotation

/** A CTI target class the router lists so that CTIModule reads its annotations ahead, off the main thread. */
interface ICTITargetPreloading
