(ns quote-downloader.core-test
  (:require [clojure.java.io :as io]
            [clojure.string :as str]
            [clojure.test :refer [deftest is]])
  (:import (calrevo core)))

(defn- run-main
  "Runs the program as it starts, against the stand-in's data folder; returns what it printed."
  [& symbols]
  (System/setProperty "quote.url" (str (.toURI (io/file "stubs/quotes")) "%s.csv"))
  (with-out-str (core/main (into-array String symbols))))

(deftest downloads-each-symbol-and-reports-failures
  (try
    (let [out (run-main "ACME" "MISSING" "GLOBEX")]
      (doseq [symbol ["ACME" "GLOBEX"]]
        (is (= (slurp (str "stubs/quotes/" symbol ".csv")) (slurp (str symbol ".csv")))))
      (is (str/includes? out "MISSING failed:"))
      (is (not (.exists (io/file "MISSING.csv")))))
    (finally
      (doseq [file ["ACME.csv" "GLOBEX.csv" "MISSING.csv"]]
        (io/delete-file file true)))))

(deftest no-symbols-gives-usage
  (let [files #(set (.list (io/file ".")))
        before (files)]
    (is (str/starts-with? (run-main) "Usage:"))
    (is (= before (files)))))

(deftest object-methods-fall-back-to-object
  (let [instance (core.)]
    (is (= (System/identityHashCode instance) (.hashCode instance)))
    (is (= (str "calrevo.core@" (Integer/toHexString (.hashCode instance))) (.toString instance)))
    (is (.equals instance instance))
    (is (not (.equals instance (core.))))
    (is (thrown? CloneNotSupportedException (.clone instance)))))
