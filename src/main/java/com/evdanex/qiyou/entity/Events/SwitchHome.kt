/*
 * Empty marker class with no fields, used only for its type.
 */
package com.evdanex.qiyou.entity.Events

class SwitchHome
