/*
 * Loads the freestyle templates once from the bundled "freestyle.json" asset into a lazily created
 * single instance, then answers lookups by each template's amount value. get() builds the instance
 * with the application context on first use, the constructor parses the JSON list with Gson, and
 * both lookups scan that list in file order.
 */
package com.prisario.photoeditor.view.freestyle.template;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import util.AppHolder;
import com.lb.library.StreamUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TemplateHelper {
    private static TemplateHelper instance;
    private List<Template> templates;

    public static TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper(AppHolder.getInstance().getContext());
        }
        return instance;
    }

    private TemplateHelper(Context context) {
        try {
            // The whole asset is read into one string and then parsed as a list of Template
            // objects; an IOException is only printed, which leaves templates unset.
            String json = StreamUtil.readToString(context.getResources().getAssets().open("freestyle.json"));
            Type type = new TypeToken<ArrayList<Template>>() {
            }.getType();
            templates = new Gson().fromJson(json, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first template in file order whose amount equals the argument, or null when none
     * matches, so the JSON order decides which template is the default.
     */
    public Template getDefaultTemplate(int amount) {
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                return template;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, in file order, and returns it empty when no template has
     * this amount.
     */
    public List<Template> getTemplates(int amount) {
        List<Template> list = new ArrayList<>();
        for (Template template : templates) {
            if (template.getAmount() == amount) {
                list.add(template);
            }
        }
        return list;
    }
}
