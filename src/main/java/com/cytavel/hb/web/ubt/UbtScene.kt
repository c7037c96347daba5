package com.cytavel.hb.web.ubt

/**
 * The scenes of the container's tracking points; UbtDelegate sends a scene's name as "scene".
 */
enum class UbtScene {
    RealmContainerConstrainConfirm,
    RealmContainerConstrainDialog,
    RealmContainerLoadUrl,
    RealmContainerPageFinish,
    RealmContainerPageStart,
    RealmContainerPerformanceTiming,
    RealmContainerReady,
    RealmContainerUserUnLoadExit,
    RealmErrorWhiteScreenDetection,
    RealmHybridViewStateCreateFailed,
    RealmHybridViewStateCreated,
    RealmHybridViewStateRelease,
    RealmHybridViewStateRequest,
    RealmLoaderPluginFailed,
    RealmOfflineListRequestFailed,
    RealmOfflineListRequestStart,
    RealmOfflineListRequestSuccess,
    RealmOfflinePkgDownloadFailed,
    RealmOfflinePkgDownloadStart,
    RealmOfflinePkgDownloadSuccess,
    RealmOfflinePkgForceDelete,
    RealmOfflinePkgMatchFailed,
    RealmOfflinePkgMatchInfo,
    RealmOfflinePkgMatchSuccess,
    RealmOfflineRefusePatch,
    RealmOnReceivedError,
    RealmPerformance,
}
