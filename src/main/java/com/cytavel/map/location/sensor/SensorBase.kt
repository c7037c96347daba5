/*
 * Empty abstract base type; DeviceSensorManager extends it but inherits no members.
 */
package com.cytavel.map.location.sensor

abstract class SensorBase {

}
