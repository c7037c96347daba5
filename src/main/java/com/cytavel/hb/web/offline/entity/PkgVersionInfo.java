package com.cytavel.hb.web.offline.entity;

/**
 * An offline package's version as the offline layer reads it: its business name, version and
 * deploy version, and the kind of copy it is (BasePkgInfo's subclasses: an unpacked copy on the
 * device, a zip in the assets).
 */
public interface PkgVersionInfo {
    String getBizNameStr();

    String getCurVersion();

    String getDeployVersionStr();

    String getType();
}
