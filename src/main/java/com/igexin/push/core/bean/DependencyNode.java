package com.igexin.push.core.bean;

import java.util.ArrayList;
import java.util.List;

/** A service in the dependency graph checked for cycles: its name, what it depends on, how many depend on it. */
public class DependencyNode {

    public String name;
    public List<String> dependencies = new ArrayList<>();
    public int refCount;
}
